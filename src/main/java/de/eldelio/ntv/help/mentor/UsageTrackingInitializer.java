/*
 * Base hook that Mentor calls for each feature not yet marked initialized; any exception counts as
 * not initialized.
 */
package de.eldelio.ntv.help.mentor;

class UsageTrackingInitializer 
{
	final boolean initialize(Mentor mentor)
	{
		try
		{
			return onInitialize(mentor);
		}catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	protected boolean onInitialize(Mentor target) throws Exception
	{
		return false;
	}
}
