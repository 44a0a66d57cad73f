package de.eldelio.ntv.data.config;

/**
 * The services block of the configuration, under the name the newer parser uses.
 */
public class ServiceConfig extends Services {
}
