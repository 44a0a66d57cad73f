/*
 * Nested handler for one element subtree whose result is the element it builds. reset clears
 * subclass data and the element and object stacks, then replays the element's start tag through
 * startElement, so the parent's endElement finds this handler's stack empty exactly when that
 * element ends.
 */
package de.eldelio.ntv.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ElementHandler<T> extends ContentHandler<T>
{
   protected ElementHandler()
   {
      super();
   }

   protected ElementHandler( ElementAccess access )
   {
      super( access );
   }

   public abstract T getElement();

   protected abstract void resetData();

   @Override
   public T getResult()
   {
      return getElement();
   }

   protected final void init( String uri, String localName, final String name, final Attributes attributes ) throws SAXException
   {
      this.startElement( uri, localName, name, attributes );
   }

   public final void reset( String uri, String localName, final String name, final Attributes attributes ) throws SAXException
   {
      resetData();
      elementStack.removeAllElements();
      objectStack.removeAllElements();

      init( uri, localName, name, attributes );
   }
}
