package de.eldelio.ntv.data.config;

public class Menu extends MenuItem2 {
}
