package de.syvovio.model;

public class RankedArticleTeaser {
}
