package app.feed;

import de.eldelio.ntv.appframe.NtvApplication;

/**
 * The stock list parser under the name the stock ticker loader uses.
 */
public class StockIndexHandler extends StockIndexParser
{
	public StockIndexHandler(NtvApplication application)
	{
		super(application);
	}
}
