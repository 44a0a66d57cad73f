package app.xml.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XmlParser
{
    // peeks at the XML declaration to take over the declared encoding
    private static InputSource detectEncoding(InputStream is) throws IOException
    {
        InputStream markableStream = is;

        if (!is.markSupported())
            markableStream = new BufferedInputStream(is);

        // The mark limit equals the peek size, so reset stays valid after reading up to 1000
        // bytes.
        markableStream.mark(1000);

        byte[] b = new byte[1000];
        markableStream.read(b);
        markableStream.reset();

        InputSource inputSource = new InputSource(markableStream);

        // Only the ASCII XML declaration matters here, so the platform charset is good enough to
        // find it.
        String s = new String(b);

        if (s.contains("<?xml"))
        {
            int end = s.indexOf("?>", s.indexOf("<?xml"));
            int i = s.indexOf("encoding");

            if (i > 0 && i < end)
            {
                // The first character after "encoding", the equals sign and any whitespace around
                // it is taken as the quote. For encoding="UTF-8", i points past the quote and j at
                // the closing quote, which yields UTF-8.
                i += 8;
                while (i < end && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == '='))
                    i++;
                char c = s.charAt(i);
                i++;
                int j = s.indexOf(c, i);

                if (j >= i && j < end)
                {
                    String encoding = s.substring(i, j);

                    inputSource.setEncoding(encoding);
                }
            }
        }

        return inputSource;
    }

    /**
     * @return the handler's result, as the type the caller expects
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse2(InputStream is, DelegatingHandler handler) throws IOException,
                    SAXException
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            try
            {
                // External entities are switched off where the parser allows it.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception e)
            {
                // parser does not support switching off external entities
            }
            SAXParser parser = factory.newSAXParser();

            parser.parse(detectEncoding(is), handler);
        }
        catch (SAXException e)
        {
            Logger.error("Parser", "Parser.parseBanner: SAXException: " + e.toString());
            throw e;
        }
        catch (IOException e)
        {
            Logger.error("Parser", "Parser.parseBanner: IOException: " + e.toString());
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception is logged and swallowed, and the result of whatever was parsed
            // so far is returned.
            Logger.error("Parser", "Parser.parseBanner: Exception: " + e.toString());
        }

        return (T) handler.getResult();
    }
}
