/*
 * Records, in static maps living for the process, which article ids were tracked per channel, when
 * each was last tracked and each article's channel.
 */
package de.eldelio.ntv.recommendations;

import de.eldelio.ntv.data.Article;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class InterestManager {

    private static HashMap<String, Set<String>> cache = new HashMap<String, Set<String>>();
    private static HashMap<String, Long> cacheTimes = new HashMap<String, Long>();
    private static HashMap<String, String> article2Rubric = new HashMap<String, String>();

    /**
     * A null article is ignored. A repeated id stays once in its channel's set but gets a fresh
     * time. A null channel works as a HashMap key.
     */
    public static void trackInterest(final Article article) {
        if (article != null) {
            final String rubric = article.getChannel();
            Set<String> rubricInterests = cache.get(rubric);
            if (rubricInterests == null) {
                rubricInterests = new HashSet<String>();
                cache.put(rubric, rubricInterests);
            }
            final String articleId = article.getId();
            rubricInterests.add(articleId);
            cacheTimes.put(articleId, System.currentTimeMillis());
            article2Rubric.put(articleId, rubric);

            commit();
        }
    }

    private static void commit() {
    }

}
