package de.syvovio.model.notice;

public class Action {
}
