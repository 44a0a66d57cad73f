package de.eldelio.ntv.data.config;

public class AdhocRubric extends Rubric {
}
