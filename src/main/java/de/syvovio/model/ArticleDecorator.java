package de.syvovio.model;

public class ArticleDecorator {
}
