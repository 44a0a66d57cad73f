package de.eldelio.ntv.data.config;

import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.notification.PushConfiguration;

import java.util.Map;

/**
 * Die Konfiguration der App, wie sie der Server liefert (XML oder YAML): Properties, das volle und
 * das kurze Menü, Banner, Push-Dienst und Sport-Ticker. Die beiden XML-Parser setzen dieselben
 * Werte unter verschiedenen Namen (setMenu/setShortMenu, setServiceConfig/setServices ...).
 */
public class Config {

    private static final String PROPERTY_APP_VERSION = "app.version";

    private Properties properties = new Properties(null);
    private Menu fullMenu;
    private Menu shortMenu;
    private Advertisement banner;
    private Services services;
    private Tickers tickers;

    /**
     * Never null: without properties in the configuration it is empty.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * The named sub-properties; empty when the configuration has none of that name.
     */
    public Map<String, String> getProperties(final String name) {
        final Properties sub = properties.getSubProperties().get(name);
        return sub != null ? sub : new Properties(name);
    }

    public void setProperties(final Properties properties) {
        this.properties = properties != null ? properties : new Properties(null);
    }

    /**
     * The newest app version the configuration announces (property app.version).
     */
    public String getAppVersion() {
        return properties.get(PROPERTY_APP_VERSION);
    }

    /**
     * The full menu, whose entries are all the rubrics of the app.
     */
    public Menu getFullMenu() {
        return fullMenu;
    }

    public Menu getRootMenu() {
        return fullMenu;
    }

    public void setFullMenu(final Menu fullMenu) {
        this.fullMenu = fullMenu;
    }

    public Menu getShortMenu() {
        return shortMenu;
    }

    public void setShortMenu(final Menu shortMenu) {
        this.shortMenu = shortMenu;
    }

    public void setMenu(final Menu shortMenu) {
        setShortMenu(shortMenu);
    }

    public Advertisement getBanner() {
        return banner;
    }

    public void setBanner(final Advertisement banner) {
        this.banner = banner;
    }

    public void setAdvertisement(final Advertisement banner) {
        setBanner(banner);
    }

    public Services getServices() {
        return services;
    }

    public void setServices(final Services services) {
        this.services = services;
    }

    public void setServiceConfig(final ServiceConfig services) {
        setServices(services);
    }

    public void setPushService(final Services services) {
        setServices(services);
    }

    /**
     * Null without a push service in the configuration.
     */
    public PushConfiguration getPushConfiguration() {
        return services != null ? services.getPushConfiguration() : null;
    }

    public Tickers getTickers() {
        return tickers;
    }

    public void setTickers(final Tickers tickers) {
        this.tickers = tickers;
    }

    public void setTickerConfig(final TickerConfig tickers) {
        setTickers(tickers);
    }
}
