/*
 * Keeps one downloadable legal article in sync. update fetches the article URL from the
 * application config, streams it into a temporary file and swaps that file into the local copy.
 * getLegalArticle parses the local copy if it exists and is a TextArticle; otherwise it parses the
 * asset of the same name. Both the swap and the read lock on the localCopy file object, so a
 * reader never sees the gap between delete and rename.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ArticleFeedHandler;
import de.eldelio.robotarms.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Manager der kuemmert sich um ein downloadbares rechtliches Dokument.
 *
 * Das Dokument wird per Default in assets abgelegt, nach dem ersten Download aber
 * aus der lokalen Kopie gelesen.
 *
 */
public class LegalDocumentManager
{
    public static final String TAG = LegalDocumentManager.class.getSimpleName();

    private final String articleId;
    private final File localCopy;
    private final File temporaryLocalCopy;
    private final String documentName;
    private final Context context;

    /**
     * The local copy is "<name>.xml" and the temporary file is "<name>.xml.tmp" in the app files
     * directory; the asset fallback is also "<name>.xml". Keeping the application context avoids
     * holding on to the caller's context.
     */
    LegalDocumentManager(Context context, String name, String articleId)
    {
        this.context = context.getApplicationContext();
        File appDir = this.context.getFilesDir();

        this.articleId = articleId;
        this.documentName = name;
        this.localCopy = new File(appDir, name+".xml");
        this.temporaryLocalCopy = new File(appDir, name+".xml.tmp");
    }

    public void update() throws Exception
    {
        updateLocalCopy();
    }

    private void updateLocalCopy() throws Exception
    {
        WebServiceCaller caller = WebServiceCaller.getInstance();
        NtvApplication app = NtvApplication.getCurrentApplication();
        String url = app.getApplicationConfig().composeArticleUrl(articleId);

        // The response stream is closed in the outer finally, and errors on close are swallowed so
        // they do not hide an earlier exception.
        InputStream inputStream = caller.doGet(url);
        try
        {
            FileOutputStream os = new FileOutputStream(temporaryLocalCopy);
            try
            {
                // The whole download lands in the temporary file first, so a failed transfer
                // throws before the existing local copy is touched.
                StreamUtil.pump(inputStream, os);
            }
            finally
            {
                os.close();
            }

            // Holding this lock while deleting and renaming matches the lock in getLegalArticle,
            // so the read path never finds the file missing mid-swap.
            synchronized (localCopy)
            {
                localCopy.delete();
                temporaryLocalCopy.renameTo(localCopy);
            }
            // After a successful rename the temporary file no longer exists and this does nothing;
            // otherwise it removes the leftover.
            temporaryLocalCopy.delete();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public TextArticle getLegalArticle() throws Exception
    {
        InputStream inputStream;
        synchronized (localCopy)
        {
            if (localCopy.exists())
            {
                inputStream = new FileInputStream(localCopy);
                SectionItem legaldoc;
                try
                {
                    // A parse error in the downloaded copy propagates to the caller rather than
                    // falling back to the asset.
                    legaldoc = parse(inputStream);
                }
                finally
                {
                    inputStream.close();
                }
                // Ads are suppressed only on the downloaded article; a parse result of any other
                // type falls through to the bundled asset.
                if (legaldoc instanceof TextArticle)
                {
                    ((TextArticle) legaldoc).setSuppressAds(true);
                    Log.v(TAG, "Using downloaded copy of legal document \"" +documentName+ "\".");
                    return (TextArticle) legaldoc;
                }
            }
        }
        Log.v(TAG, "Using fallback copy of " +documentName);
        inputStream = context.getAssets().open(documentName+".xml");
        try
        {
            // The asset result is cast directly, so a non-article asset throws ClassCastException.
            return (TextArticle) parse(inputStream);
        }
        finally
        {
            inputStream.close();
        }
    }

    public String getDocumentName()
    {
        return documentName;
    }

    private SectionItem parse(InputStream inputStream)
        throws IOException, SAXException
    {
        return Parser.parse(inputStream, new ArticleFeedHandler());
    }
}
