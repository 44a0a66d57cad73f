/*
 * Supplies the wearable grid pager with one row per article and three pages per row: overview,
 * detail and open-on-phone. Each page receives the row's article as Gson JSON, plus the row index,
 * in its arguments.
 */
package de.eldelio.ntv.wear.grid;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.CardFragment;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.google.gson.Gson;

import de.eldelio.ntv.wear.data.Article;

import java.util.ArrayList;
import java.util.List;

public class NtvGridPagerAdapter extends FragmentGridPagerAdapter {

    /**
     * Stays null with the one-argument constructor until setArticles is called. A null list yields
     * a single placeholder row.
     */
    private List<Article> articles;

    public NtvGridPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public NtvGridPagerAdapter(FragmentManager fragmentManager, ArrayList<Article> articles) {
        super(fragmentManager);
        this.articles = articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // Stays the returned fragment for columns past 2, and whenever the list is null or empty.
        Fragment fragment = new PlaceHolderFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();

        if (articles != null && articles.size() > 0) {
            bundle.putString("article", gson.toJson(articles.get(row)));
            bundle.putInt("position", row);

            switch (column) {
                case 0:
                    fragment = new ArticleOverviewFragment();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new ArticleDetailFragment();
                    fragment.setArguments(bundle);
                    break;
                case 2:
                	fragment = new OpenArticleOnPhoneFragment();
            		fragment.setArguments(bundle);
            		break;
            }
        }
        // Also hands the placeholder its bundle, which is empty when there are no articles. The
        // three article pages get the same bundle a second time and parse it again.
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment buildCardFragment(Article article) {
        return CardFragment.create(article.getHeader(), article.getContent());
    }

    @Override
    public int getRowCount() {
        return (articles != null) ? articles.size() : 1;
    }

    @Override
    public int getColumnCount(int row) {
        // Reports three columns for any row up to the list size, so with 4 articles rows 0 to 4
        // all report 3. A null list gives 1.
        return (articles != null && row <= articles.size()) ? 3 : 1;
    }

    public Article getArticleForRow(int row) {
        return articles.get(row);
    }
}
