package de.syvovio.model.notice;

public enum Appearance {
}
