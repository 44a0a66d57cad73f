package de.eldelio.ntv.data.config;

public class DpaRegioRubric extends Rubric {
}
