package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Der Kasten eines Autors: Name, Bild, ein Text über ihn und seine Profile in sozialen Netzen.
 */
public class AuthorBox extends Article {

    private static final long serialVersionUID = -4590546934131549004L;

    /**
     * Ein Netz, in dem der Autor ein Profil hat (Attribut ntv:type).
     */
    public enum SocialNetwork {
        FACEBOOK,
        TWITTER,
        INSTAGRAM,
        PINTEREST,
        LINKEDIN,
        EMAIL,
        HOMEPAGE;

        /**
         * Case is ignored; a null or unknown value gives null.
         */
        public static SocialNetwork fromAttribute(final String value) {
            if (value != null) {
                for (final SocialNetwork network : values()) {
                    if (network.name().equals(value.toUpperCase(Locale.ROOT))) {
                        return network;
                    }
                }
            }
            return null;
        }
    }

    private final EnumMap<SocialNetwork, String> socialLinks = new EnumMap<SocialNetwork, String>(SocialNetwork.class);

    public AuthorBox() {
        super(ContentTypeEnum.AUTHOR);
    }

    public String getName() {
        return getHeadline();
    }

    public String getInfoText() {
        return getShortCopy();
    }

    /**
     * The profile links by network, the map itself.
     */
    public Map<SocialNetwork, String> getSocialLinks() {
        return socialLinks;
    }

    /**
     * Links of unknown networks or without a URL are left out.
     */
    public void addSocialLink(final SocialNetwork network, final String url) {
        if (network != null && url != null) {
            socialLinks.put(network, url);
        }
    }
}
