package de.syvovio.model.notice;

public class Notice {
}
