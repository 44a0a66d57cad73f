package de.eldelio.ntv.xmlparser;

import de.eldelio.ntv.logging.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Parser
{
   public static <T> T parse( InputStream inputSource, ContentHandler<T> contentHandler ) throws IOException, SAXException
   {
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // the handlers match local names and the app's namespace URI
         spf.setNamespaceAware( true );
         // do not resolve external entities
         spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         SAXParser sp = spf.newSAXParser();

         InputSource xmlSource = createXMLSource( inputSource );
         sp.parse( xmlSource, contentHandler );
      }
      catch ( SAXException se )
      {
         Log.e( "Parser", "Parser.parseBanner: SAXException: " + se.toString() );
         throw se;
      }
      catch ( IOException ie )
      {
         Log.e( "Parser", "Parser.parseBanner: IOException: " + ie.toString() );
         throw ie;
      }
      catch ( Exception e )
      {
         // Any other exception is only logged, and the handler's result so far is still returned.
         Log.e( "Parser", "Parser.parseBanner: Exception: " + e.toString() );
      }

      return contentHandler.getResult();
   }

   // peeks at the start of the stream to take over the encoding from the XML declaration
   private static InputSource createXMLSource( InputStream inputSource ) throws IOException
   {
      InputStream is = inputSource;
      // mark and reset need a stream that supports marking, so other streams are wrapped.
      if ( !is.markSupported() )
      {
         is = new BufferedInputStream( is );
      }
      // Only the first 1000 bytes are examined; an encoding declared later than that is not picked
      // up.
      final int count = 1000;
      is.mark( count );

      byte[] headBytes = new byte[count];
      is.read( headBytes );
      // Rewound so the parser still reads the document from its first byte.
      is.reset();

      InputSource xmlSource = new InputSource( is );

      final String head = new String( headBytes );
      if ( head.contains( "<?xml" ) )
      {
         int declEnd = head.indexOf( "?>" );
         int pos = head.indexOf( "encoding" );

         if ( pos > 0 && pos < declEnd )
         {
            // Skips the 8 characters of "encoding", the equals sign and any whitespace around it,
            // and takes the next character, a quote or apostrophe, as the delimiter:
            // encoding="UTF-8" yields UTF-8.
            pos += 8;
            while ( pos < declEnd && ( Character.isWhitespace( head.charAt( pos ) ) || head.charAt( pos ) == '=' ) )
            {
               pos++;
            }
            final char delim = head.charAt( pos );
            pos++;
            int endPos = head.indexOf( delim, pos );
            if ( endPos > pos && endPos < declEnd )
            {
               String encoding = head.substring( pos, endPos );
               xmlSource.setEncoding( encoding );
            }
         }
      }
      return xmlSource;
   }
}
