/*
 * Base for SAX handlers that build a result of type T, with per-element access filtering and
 * delegation to nested handlers. For each element, startElement pushes matching entries onto
 * elementStack, accessStack and characterValueStack, and characters collects text into the top
 * buffer. endElement then checks that the end tag matches, calls handleEndElement with the trimmed
 * text if access was granted, and pops all three stacks. Elements whose handleStartElement returns
 * false are skipped together with their whole subtree through ignoreStack. A handler set with
 * registerElementHandler receives every event until its own element stack empties, after which its
 * result goes to elementHandlerCompleted.
 */
package de.eldelio.ntv.xmlparser;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.Version;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ContentHandler<T> extends DefaultHandler
{
   /**
    * Left to subclasses; cleared by reset and by ElementHandler.reset.
    */
   protected Stack<Object> objectStack = new Stack<Object>();

   /**
    * Local names of open, non-skipped elements; it is pushed and popped in step with accessStack
    * and characterValueStack, one entry per element.
    */
   protected Stack<String> elementStack = new Stack<String>();
   protected Stack<Boolean> accessStack = new Stack<Boolean>();
   protected Stack<StringBuffer> characterValueStack = new Stack<StringBuffer>();

   /**
    * Names of the skipped element and its open descendants; while it is non-empty, start and end
    * tags only push and pop here and text is dropped.
    */
   private Stack<String> ignoreStack = new Stack<String>();
   /**
    * Emptied buffers of closed elements, reused at the next start tag instead of allocating a new
    * buffer for each element.
    */
   private Stack<StringBuffer> stringBufferPool = new Stack<StringBuffer>();

   private Hashtable<String, String> namespaceMappings = new Hashtable<String, String>();

   /**
    * Nested handler that currently receives all events; null while this handler processes events
    * itself.
    */
   private ContentHandler<?> elementHandler = null;

   protected final ElementAccess elementAccess;

   protected ContentHandler()
   {
      elementAccess = new ElementAccess( ElementAccess.getAccessKeyFromConfig() );
   }

   /**
    * Sets up ContentHandler with the given element access
    * 
    * @param access
    *           the access to test elements against. if <strong>null</strong> the access key from the config is used
    */
   protected ContentHandler( ElementAccess access )
   {
      if ( access != null )
      {
         elementAccess = access;
      }
      else
      {
         elementAccess = new ElementAccess( ElementAccess.getAccessKeyFromConfig() );
      }
   }

   /**
    * Events from the next one on go to eh until its element stack is empty again;
    * ElementHandler.reset lets it take the current start tag first.
    */
   public void registerElementHandler( ContentHandler<?> eh )
   {
      elementHandler = eh;
   }

   @Override
   public void startDocument() throws SAXException
   {
      Log.d( "ContentHandler", "ContentHandler.startDocument: " );
      // Clears all stacks so that one handler instance can parse several documents in turn.
      reset();
   }

   @Override
   public void endDocument() throws SAXException
   {
      Log.d( "ContentHandler", "ContentHandler.endDocument: " );
   }

   @Override
   public void startPrefixMapping( String prefix, String uri ) throws SAXException
   {
      super.startPrefixMapping( prefix, uri );
      // Keyed by URI, with the prefix plus a trailing colon as value; for example, prefix a
      // becomes a:.
      namespaceMappings.put( uri, prefix + ":" );
   }

   @Override
   public final void startElement( String uri, String localName, final String name, final Attributes attributes ) throws SAXException
   {
      try
      {
         if ( elementHandler != null )
         {
            elementHandler.startElement( uri, localName, name, attributes );
         }
         else
         {
            // Inside a skipped subtree, the element is only recorded so that its end tag can be
            // matched by a pop.
            if ( !ignoreStack.isEmpty() )
            {
               ignoreStack.push( name );
            }
            else
            {
               // False if the parent was denied, so a denial spreads to all descendants, or if
               // elementAccess rejects the attributes.
               boolean canHandle = checkAccess( attributes );

               if ( canHandle )
               {
                  // An accessversion element in the app namespace whose version range excludes the
                  // running app version denies itself and also clears the parent's flag, so the
                  // parent's handleEndElement is skipped and its later children fail checkAccess.
                  if ( "accessversion".equals( localName ) && Constants.NAMESPACE_NTV_URI.equals( uri ) && !checkVersion( attributes ) )
                  {
                     canHandle = false;

                     // forbid everything in the upper element tree
                     if ( !accessStack.isEmpty() )
                     {
                        accessStack.set( accessStack.size() - 1, false );
                     }
                  }
                  else if ( !handleStartElement( uri, localName, name, attributes ) )
                  {
                     // Skipped elements get no entries on the three parallel stacks; endElement
                     // balances this push with a pop of ignoreStack.
                     ignoreStack.push( name );
                     return;
                  }
               }
               // else: element not accessible

               accessStack.push( canHandle );

               // Denied elements are still pushed, so their end tags can be matched and their
               // children inherit the denial.
               elementStack.push( localName );

               StringBuffer characterValue;
               if ( stringBufferPool.isEmpty() )
               {
                  characterValue = new StringBuffer();
               }
               else
               {
                  characterValue = stringBufferPool.pop();
               }

               characterValueStack.push( characterValue );
            }
         }
      }
      catch ( RuntimeException ex )
      {
         ex.printStackTrace();
         // Logged and rethrown unchanged, so the parser still sees the failure.
         throw ex;
      }
   }

   private boolean checkVersion( final Attributes attributes )
   {
      Version min = new Version( StandardUtil.noEmpty( attributes.getValue( Constants.NAMESPACE_NTV_URI, "minversion" ), "0" ) );
      Version max = new Version( StandardUtil.noEmpty( attributes.getValue( Constants.NAMESPACE_NTV_URI, "maxversion" ), "999.999.999.999" ) );
      Version act = NtvApplication.getCurrentApplication().getVersion();

      // Both bounds are inclusive.
      boolean versionMatching = ( min.compareTo( act ) <= 0 ) && ( max.compareTo( act ) >= 0 );

      Log.d( "XML-VersionCheck", min.getName() + " <= " + act.getName() + " <=" + max.getName() + " : " + versionMatching );

      return versionMatching;
   }

   private boolean checkAccess( final Attributes attributes )
   {
      // A denied parent denies the child before elementAccess is consulted.
      if ( !accessStack.isEmpty() && !accessStack.peek().booleanValue() )
      {
         return false;
      }
      return elementAccess.test( attributes );
   }

   @Override
   public final void endElement( String uri, final String localName, final String name ) throws SAXException
   {
      try
      {
         if ( elementHandler != null )
         {
            elementHandler.endElement( uri, localName, name );

            // The nested handler's stack empties when the end tag of the element it was started
            // with arrives.
            if ( elementHandler.elementStack.isEmpty() )
            {
               // When this handler pushed that start tag before delegating, the same end tag
               // closes its own top element; that element is popped without handleEndElement,
               // since the nested result arrives through elementHandlerCompleted instead.
               if ( !elementStack.isEmpty() && localName.equals( elementStack.peek() ) )
               {
                  accessStack.pop();
                  elementStack.pop();
                  disposeCharacterValue();
               }
               elementHandlerCompleted( elementHandler.getResult() );
               elementHandler = null;
            }
         }
         else
         {
            if ( !ignoreStack.isEmpty() )
            {
               ignoreStack.pop();
            }
            else if ( !elementStack.isEmpty() )
            {
               String expectedName = elementStack.peek();

               // A mismatched end tag aborts parsing with a SAXException instead of popping the
               // wrong element.
               if ( !localName.equals( expectedName ) )
               {
                  Log.e( "ContentHandler", "ContentHandler.endElement: Element mismatch - expected end of '" + expectedName + "' received '" + localName + "'" );

                  throw new SAXException( "Element mismatch in endElement - expected end of '" + expectedName + "' but received '" + localName + "'" );
               }

               if ( accessStack.peek().booleanValue() )
               {
                  // Leading and trailing whitespace is trimmed; text inside child elements went to
                  // the children's own buffers, not this one.
                  handleEndElement( uri, localName, name, characterValueStack.peek().toString().trim() );
               }

               accessStack.pop();
               elementStack.pop();
               disposeCharacterValue();
            }
            else
            {
               // An end tag with no open element is only logged and not treated as an error.
               Log.w( "ContentHandler", "ContentHandler.endElement: Confused! Element '" + localName + "' ended but no element was started yet ..." );
            }
         }
      }
      catch ( RuntimeException ex )
      {
         ex.printStackTrace();
         throw ex;
      }
   }

   private void disposeCharacterValue()
   {
      try
      {
         StringBuffer characterValue = characterValueStack.pop();
         // Cleared before pooling so that the next element starts with an empty buffer.
         characterValue.delete( 0, characterValue.length() );
         stringBufferPool.push( characterValue );
      }
      catch ( RuntimeException ex )
      {
         ex.printStackTrace();
         throw ex;
      }
   }

   @Override
   public void characters( final char[] ch, final int start, final int length ) throws SAXException
   {
      try
      {
         if ( elementHandler != null )
         {
            elementHandler.characters( ch, start, length );
         }
         else if ( ignoreStack.isEmpty() )
         {
            // Text outside any tracked element, such as text before the root element, is dropped.
            if ( !characterValueStack.isEmpty() )
            {
               // SAX may deliver one text node in several calls, so each chunk is appended rather
               // than replacing the buffer.
               characterValueStack.peek().append( ch, start, length );
            }
         }
      }
      catch ( RuntimeException ex )
      {
         ex.printStackTrace();
         throw ex;
      }
   }

   protected abstract void handleEndElement( final String namespace, final String localname, final String name, final String textContent ) throws SAXException;

   /**
    * Called only for accessible elements; returning false skips this element and its whole
    * subtree.
    */
   protected abstract boolean handleStartElement( final String namespace, final String localname, final String name, final Attributes attributes ) throws SAXException;

   /**
    * Receives the nested handler's getResult once the element it handled has ended.
    */
   protected abstract void elementHandlerCompleted( Object result );

   public abstract T getResult();

   public void reset()
   {
      objectStack.clear();
      elementStack.clear();
      characterValueStack.clear();
      accessStack.clear();
      ignoreStack.clear();
      stringBufferPool.clear();
      // Also detaches any registered nested handler.
      elementHandler = null;

      namespaceMappings.clear();
   }
}
