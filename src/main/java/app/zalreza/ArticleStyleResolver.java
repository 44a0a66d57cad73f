package app.zalreza;

import de.eldelio.ntv.adapter.OnSubItemClickListener;

/**
 * The screen behind a feed list: it opens the entries that item views inside a section (tickers,
 * sliders, hints) hand on as clicked.
 */
public interface ArticleStyleResolver extends OnSubItemClickListener {
}
