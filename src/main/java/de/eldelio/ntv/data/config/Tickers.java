/*
 * Keeps the configured tickers, reads and writes them as the tickers JSON array, and answers sport
 * mapping lookups from that list. Reading keeps only entries whose ticker field is sportticker and
 * which Sportticker.fromJSON turns into a non-null object. Writing likewise emits only Sportticker
 * instances and adds that field back to each. Lookups return the first ticker in list order whose
 * type matches, treating soccer and football as one type.
 */
package de.eldelio.ntv.data.config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tickers implements SportMappings
{
    private ArrayList<Ticker> tickers = new ArrayList<Ticker>();

    public Tickers()
    {
        super();
    }

    public Tickers(final JSONObject json) throws JSONException
    {
        // A missing tickers key, or one that is not an array, leaves the list empty instead of
        // failing.
        final JSONArray tickersArray = json.optJSONArray("tickers");
        if (tickersArray != null)
        {
            for (int i = 0; i < tickersArray.length(); i++)
            {
                // getJSONObject throws if an element is not an object, which ends the whole
                // constructor with that exception.
                final JSONObject tickerJson = tickersArray.getJSONObject(i);
                // Entries with no ticker field or with any other value are skipped without error.
                final String type = tickerJson.optString("ticker", "");

                if (type.equals("sportticker"))
                {
                    final Ticker sportticker = Sportticker.fromJSON(tickerJson);
                    if (sportticker != null)
                    {
                        tickers.add(sportticker);
                    }
                }
            }
        }
    }
    
    public void addTicker(final Ticker sportticker)
    {
        tickers.add(sportticker);
    }

    /**
     * Returns the list itself, so changes made by a caller change this instance.
     */
    public ArrayList<Ticker> getTickers()
    {
        return tickers;
    }
    
    public Ticker getTickerByType(final String type)
    {
        // "soccer" and "football" are treated as the same type
        String alt = null;
        // Type must not be null, since type.equals is called below; findMapping checks for this.
        // Example: soccer sets alt to football, so the first ticker in the list whose type is
        // soccer or football is returned.
        if("soccer".equals(type))
        {
            alt = "football";
        }
        else if ("football".equals(type))
        {
            alt = "soccer";
        }
        for(final Ticker t : tickers)
        {
            if(type.equals(t.getType()) || (alt != null && alt.equals(t.getType())))
            {
                return t;
            }
        }
        return null;
    }

    public JSONObject toJSON() throws JSONException
    {
        final JSONObject json = new JSONObject();

        final JSONArray tickerArray = new JSONArray();

        for (final Ticker ticker : tickers)
        {
            if (ticker instanceof Sportticker)
            {
                final JSONObject sportticker = ticker.toJSON();
                // Added after toJSON so that the constructor recognises the entry as a sport
                // ticker when it reads it back.
                sportticker.put("ticker", "sportticker");
                tickerArray.put(sportticker);
            }
        }

        json.put("tickers", tickerArray);
        return json;
    }

    public static Tickers fromJSON(final JSONObject json)
    {
        Tickers result = null;
        try
        {
            result = new Tickers(json);
        } catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The ticker of the sport; null for a null sport.
     */
    @Override
    public Mapping findMapping(final String sportTypeName)
    {
        return sportTypeName != null ? getTickerByType(sportTypeName) : null;
    }

    /**
     * A ticker names the rubric its sport opens (its navigation id).
     */
    public interface Ticker extends Mapping
    {
        @Override
        default String getRubricId()
        {
            return getNavigationId();
        }

        String getType();

        String getNavigationId();

        JSONObject toJSON() throws JSONException;
    }
}
