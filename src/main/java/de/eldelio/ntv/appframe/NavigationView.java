package de.eldelio.ntv.appframe;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.Rubric;

import java.util.List;

/**
 * A navigation bar driven by {@link MainMenuController}: it shows the menu items and marks the
 * rubric or article on screen.
 */
public interface NavigationView {
    void setMenuItems(List<MenuItem2> menuItems);

    void setArticle(Article article);

    void setRubric(Rubric rubric);
}
