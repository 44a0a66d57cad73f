package de.eldelio.ntv.data.content;

/**
 * A button in a feed that opens a link.
 */
public class LinkButton extends Section {

    private static final long serialVersionUID = 4429700135286618838L;

    private final int icon;
    private final String text;
    private final String linkUrl;

    public LinkButton(final int icon, final String text, final String linkUrl) {
        super(Type.SIMPLE_CONTAINER);
        this.icon = icon;
        this.text = text;
        this.linkUrl = linkUrl;
    }

    /**
     * The drawable resource of the button's icon.
     */
    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * A button is shown although it has no items.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
