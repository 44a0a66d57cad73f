package de.syvovio.main.newsbites

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.eldelio.ntv.appframe.ArticleNavigator
import de.eldelio.ntv.data.Article
import kotlinx.coroutines.flow.map

/**
 * The topics of the news update in focus: the article of each of its chapters, in order.
 */
class TopicsViewModel(application: Application) : NewsBitesViewModel(application) {

    val topicsLiveData: LiveData<List<Article>> = newsBitesRepository.focusedNewsbitesArticleFlow
        .map { article ->
            article?.mediaRelations?.mapNotNull { it.articles.firstOrNull() } ?: emptyList()
        }
        .asLiveData(viewModelScope.coroutineContext)

    fun onClickArticle(context: Context, article: Article) {
        ArticleNavigator.openArticle(context, article, null)
    }
}
