package de.eldelio.ntv.data.config;

public class ServiceConfig {
}
