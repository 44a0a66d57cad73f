/*
 * Parses one article-like XML element and its children into an Article through SAX callbacks
 * routed by RootHandler. The static create picks a specialised handler from the namespaced
 * contenttype attribute. The constructor feeds the opening element to handleStart right away,
 * where buildArticle turns its attributes into a typed Article and pushes it onto the shared
 * objects stack. Inside the article, field elements set text properties, and the body field
 * collects markup through a child handler and handleResult. Image and tag-related elements go to
 * reusable ImageHandler and TagHandler children, and buildResult returns the article only after
 * the element that opened it closes.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.Tag;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.AudioLiveArticle;
import de.eldelio.ntv.data.content.BinaryContent;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.OutbrainType;
import de.eldelio.ntv.data.content.StockChartInfo;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoExternal;
import de.eldelio.ntv.data.content.VideoLiveArticle;

import java.util.TimeZone;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArticleHandler extends RootHandler {
  /**
   * Set only when the opening element closes in handleText, so buildResult returns null until
   * then, even though the article is already on the objects stack.
   */
  protected Article article = null;
  /**
   * Becomes true once an article element produced a non-null Article; from then on child elements
   * are read as article content.
   */
  protected boolean inArticle = false;
  /**
   * True between the start and end of the field named "body"; while set, every nested element goes
   * to a markup child and strings passed to handleResult accumulate in bodyText.
   */
  protected boolean inBody = false;
  protected StringBuffer bodyText = new StringBuffer();
  /**
   * Created on the first image tag and restarted for later ones, so one instance serves every
   * image of the article; tagHandler is reused the same way.
   */
  private ImageHandler binaryHandler = null;
  private TagHandler tagHandler = null;
  /**
   * The qName of the element that started the article; its closing callback marks the article
   * complete. When null, a closing "article" element in the v1.0 namespace is used instead.
   */
  private String parentName = null;
  
  /**
   * Name attribute of the field currently open, consumed and reset to null when that field's text
   * arrives.
   */
  protected String fieldName = null; // eigentlich temporär genutzt

  /**
   * The opening element is processed during construction, so the handler has already built or
   * rejected its Article when the constructor returns.
   */
  protected ArticleHandler(ContentHandlerEnvironment env,
      String uri, String localName, String qName,
      Attributes attrs) throws SAXException {
      super(env);
      dispatchStart(uri, localName, qName, attrs);
  }
  
  /**
   * Chooses the handler from the namespaced contenttype of the opening element; any type not
   * tested here, and a missing contenttype, falls through to a plain ArticleHandler, while all
   * four video variants share one parser.
   */
  public static ArticleHandler create(ContentHandlerEnvironment env,
          String uri, String localName, String qName,
          Attributes attrs) throws SAXException {
      ContentTypeEnum ct = getContentType(attrs);
      if (ct == ContentTypeEnum.TEXT) {
          return new TextArticleHandler(env, uri, localName, qName, attrs);
      }
      if (ct == ContentTypeEnum.IMAGE_GALLERY) {
          return new ImageGalleryHandler(env, uri, localName, qName, attrs);
      }
      if (ct == ContentTypeEnum.AUDIO) {
          return new AudioParser(env, uri, localName, qName, attrs);
      }
      if ((ct == ContentTypeEnum.VIDEO) || 
  	      (ct == ContentTypeEnum.SPECIAL_VIDEO) ||
  	      (ct == ContentTypeEnum.VIDEO_360) || 
  	      (ct == ContentTypeEnum.VIDEO_EXTERNAL))
  	  return new VideoArticleParser(env, uri, localName, qName, attrs);
  	  
  	if (ct == ContentTypeEnum.EMBEDDABLE) {
  		return new EmbedArticleHandler(env, uri, localName, qName, attrs);
  	}
  	
  	if (ct == ContentTypeEnum.MEDIA_CHAPTER) {
  		return new MediaChapterHandler(env, uri, localName, qName, attrs);
  	}
  	
  	if (ct == ContentTypeEnum.AUTHOR) {
  		return new AuthorHandler(env, uri, localName, qName, attrs);
  	}
  	
  	if (ct == ContentTypeEnum.EXTERNAL) {
  		return new ExternalHandler(env, uri, localName, qName, attrs);
  	}
  	
      return new ArticleHandler(env, uri, localName, qName, attrs);
  }
  
  /**
   * Keeps the first v1.0-namespaced occurrence of each known attribute; a same-named attribute
   * from another namespace is skipped and leaves the slot open for a later one. Returns null when
   * no contenttype was found, when newArticle has no class for it, or when the checks below reject
   * the article.
   */
  private Article buildArticle(String localName, Attributes attrs) {
	  ContentTypeEnum ct = null;
	  String type = null;
	  String url = null;
	  String section = null;
	  String homeSection = null;
	  String pubDate = null;
	  String pushDate = null;
	  String changeDate = null;
	  String originSourceName = null;
	  String authorName = null;
	  String id = null;
	  Article.TeaserLayout teaserLayout = null;
	  String styles = null;
	  LayoutTypeEnum l = null;
	  Boolean doUpdateUi = null;
	  Boolean showAd = null;
	  String orientation = null;
	  String expireDateString = null;
	  Article ret = null;
	  String articleAttributes = null;
	  String outbrainString = null;

	  for (int i = 0; i < attrs.getLength(); i++) {
		  String attrName = attrs.getLocalName(i);
		  if ((ct == null) && "contenttype".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  ct = ContentTypeEnum.getByName(attrs.getValue(i));
		  } else if ((type == null) && "type".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  type = attrs.getValue(i);
		  } else if ((url == null) && "url".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  url = attrs.getValue(i);
		  } else if ((section == null) && "section".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  section = attrs.getValue(i);
		  } else if ((pubDate == null) && "publishdate".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  pubDate = attrs.getValue(i);
		  } else if ((pushDate == null) && "lastpushedon".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  pushDate = attrs.getValue(i);
		  } else if ((changeDate == null) && "lastmodifieddate".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  changeDate = attrs.getValue(i);
		  } else if ((authorName == null) && "author".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  authorName = attrs.getValue(i);
		  } else if ((originSourceName == null) && "agency".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  originSourceName = attrs.getValue(i);
		  } else if ((homeSection == null) && "homesection".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  homeSection = attrs.getValue(i);
		  } else if ((id == null) && "id".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  id = attrs.getValue(i);
		  } else if ((teaserLayout == null) && "teaserlayout".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  teaserLayout = Article.TeaserLayout.fromAttributeValue(attrs.getValue(i));
		  } else if ((styles == null) && "style".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  styles = attrs.getValue(i);  
		  } else if ((l == null) && "layout".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  l = LayoutTypeEnum.getByName(attrs.getValue(i));  
		  } else if ((doUpdateUi == null) && "update".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  doUpdateUi = Boolean.parseBoolean(attrs.getValue(i));  
		  } else if ((showAd == null) && "ad".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  showAd = Boolean.parseBoolean(attrs.getValue(i));  
		  } else if ((orientation == null) && "orientation".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  orientation = attrs.getValue(i);
		  } else if ((expireDateString == null) && "expiredate".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  expireDateString = attrs.getValue(i);
		  } else if ((articleAttributes == null) && "articleAttributes".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  articleAttributes = attrs.getValue(i);
		  } else if (outbrainString == null && "outbrain".equals(attrName)) {
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  outbrainString = attrs.getValue(i);
		  }
	  }

	  if (ct != null) {
		  ret = newArticle(localName, ct); // kann null sein
		  if (ret instanceof VideoExternal) {
	          // An external video whose type the environment does not support is dropped entirely,
	          // not kept without a type.
	          if (!context.isVideoTypeSupported(type)) {
	    		   ret = null; // und somit nicht mitnehmen ...
	          }  
		  }
		  	
		  if (ret != null) {
			  if (type != null)
				  ret.setType(type);
				  
			  // The raw publish string is stored even when parsing fails, so the Date may be null
			  // while the string is set; the push date below, by contrast, is stored only when it
			  // parses.
			  if (pubDate != null) {
				  ret.setPublishDateString(pubDate);
				  Date d = CommonUtils.parseDate(pubDate, "dd.MM.yyyy HH:mm");
				  ret.setPublishDate(d);
			  }
				  
			  if (pushDate != null) {
				  Date d = CommonUtils.parseDate(pushDate, "dd.MM.yyyy HH:mm");
				  if (d != null) {
					  ret.setLastPushedOnString(pushDate);
					  ret.setLastPushedOn(d.getTime());
				  }
			  }
			  
			  if (changeDate != null)
				  ret.setLastModifiedDate(changeDate);

			  if (section != null)
				  ret.setSection(section);
				  
			  if (homeSection != null)
				  ret.setHomeSection(homeSection);
				  
			  if (url != null)
				  ret.setUrl(url);
				  
			  if (authorName != null)
				  ret.setAuthor(authorName);
				  
			  if (id != null)
				  ret.setId(id);
				  
			  if (originSourceName != null)
				  ret.setAgency(originSourceName);

			  if (orientation != null)
				  ret.setOrientation(orientation);	  
				  
			  if (l != null)
				  ret.setLayout(l);
			  
			  if (teaserLayout != null)
				  ret.setTeaserLayout(teaserLayout);
			  
			  // Unlike the other attributes, this one is set only when CommonUtils.hasText accepts
			  // the value.
			  if (CommonUtils.hasText(articleAttributes))
				  ret.setArticleAttributes(articleAttributes);
				  
			  if (styles != null)
				  ret.setStyles(styles);
				  
			  if (doUpdateUi != null) 
				  ret.setDoUpdateUi(doUpdateUi);

			  if (showAd != null) {
				  ret.setShowAd(showAd);
			  }
			  
			  // Runs for every accepted article, so when no outbrain attribute was present
			  // forAttributeValue receives null.
			  ret.setOutbrainType(OutbrainType.forAttributeValue(outbrainString));
		  }

		  // Only live video articles use the expiry date, read as Berlin local time. The article
		  // is kept only if it expires more than 10000 ms after now: an expiry 5 seconds ahead
		  // drops it, one a minute ahead sets its expire time. An unparsable date keeps the
		  // article without an expire time.
		  if (CommonUtils.hasText(expireDateString) && (ret != null)) {
		      if (ret instanceof VideoLiveArticle) {
		          VideoLiveArticle vla = (VideoLiveArticle) ret;
		          Date d = CommonUtils.parseDateInZone(expireDateString, "dd.MM.yyyy HH:mm", TimeZone.getTimeZone("Europe/Berlin"));
		          if (d != null) {
		              long t = d.getTime();
		              if (t > System.currentTimeMillis() + 10000)
		                  vla.setExpireTime(t);
		              else
		            	  ret = null; // und somit nicht mitnehmen ...    
		          }
		      }
		  }
	  }
	  
	  return ret;
  }  
  
  /**
   * Stops at the first v1.0-namespaced contenttype that getByName maps to a value; if it yields
   * null, the search goes on with later attributes, and null is returned when none maps.
   */
  public static ContentTypeEnum getContentType(Attributes attrs) {
	  ContentTypeEnum ret = null;
	  for (int i = 0; (ret == null) && (i < attrs.getLength()); i++) {
		  String attrName = attrs.getLocalName(i);
		  if ("contenttype".equals(attrName))
			  if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
				  ret = ContentTypeEnum.getByName(attrs.getValue(attrs.getQName(i)));
	  }
	  
	  return ret;
  }
  
	/**
	 * Applies only when the bottom element of the objects stack is a BinaryContent; url and
	 * mimetype are both written even when absent, so a binary element without them sets them to
	 * null.
	 */
	private void readBinary(Attributes attrs) {
		if (objects.firstElement() instanceof BinaryContent) {
			String url = null;
			String mimetype = null;

			for (int i = 0; i < attrs.getLength(); i++) {
				String attrName = attrs.getLocalName(i);
				if ((url == null) && "url".equals(attrName)) {
					if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
						url = attrs.getValue(i);
				} else if ((mimetype == null) && "mimetype".equals(attrName)) {
					if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
						mimetype = attrs.getValue(i);
				}
			}

			((BinaryContent) objects.firstElement()).setBinaryUrl(url);
			((BinaryContent) objects.firstElement()).setMimeType(mimetype);
		}
	}
	
	/**
	 * A tag needs a name that hasText accepts, while identifier and url may be null; otherwise
	 * null is returned and the caller skips the tag.
	 */
	private Tag readTag(Attributes attrs) {
		String name = null;
		String identifier = null;
		String url = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			String attrName = attrs.getLocalName(i);
			if ((identifier == null) && "identifier".equals(attrName)) {
				if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
					identifier = attrs.getValue(i);
			} else if ((name == null) && "name".equals(attrName)) {
				if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
					name = attrs.getValue(i);
			} else if ((url == null) && "url".equals(attrName)) {
				if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
					url = attrs.getValue(i);
			}
		}

		Tag ret = null;

		if (CommonUtils.hasText(name))
			ret = new Tag(identifier, name, url);
		return ret;
	}

  
  
	/**
	 * The four element names accepted as an article opener, each required to be in the v1.0
	 * namespace.
	 */
	public static boolean isArticleElement(String uri, String localName) {
		return (("article".equals(localName) || "inlineelement".equals(localName) || "livestream".equals(localName) || "specialarticle".equals(localName)) && (NtvNamespaces.namespaceV1_0).equals(uri));
	}

	/**
	 * Receives results from child handlers. During the body only strings count, appended in
	 * arrival order; outside it, images and stock chart infos are attached to the article at the
	 * bottom of the objects stack, and other results are ignored.
	 */
	@Override
	protected void handleResult(Object text) {
		if (inBody) {
			if (text instanceof String)
				bodyText.append((String) text);
		} else
		if (text instanceof Image) {
			// erzeugt durch gegebenenfalls zwischengeschaltenen ImageHandler
			((Article) objects.firstElement()).setImage((Image) text);
		} else
		if (text instanceof StockChartInfo) {
			// erzeugt durch gegebenenfalls zwischengeschaltenen TagHandler
			((Article) objects.firstElement()).setStockChartInfo((StockChartInfo) text);
		}
	}

	/**
	 * Called with an element's collected text; the code treats each call as that element's end,
	 * which is why a "field" call here closes the body or consumes fieldName.
	 */
	@Override
	protected void handleText(String uri, String localName, String qName,
			String text) {
		if (inArticle) {
			if (inBody) {
				// Inside the body only the closing "field" matters: it stores the accumulated
				// markup on the article and empties the buffer for the next body.
				if ("field".equals(localName)) {
					inBody = false;

					((Article) objects.firstElement()).setBody(bodyText.toString());
					bodyText.setLength(0);
				}
			} else {
				if (!objects.isEmpty()) {
					// A field without a name attribute leaves fieldName null, so its text is
					// skipped and it is tested against the article-closing condition instead.
					if ((fieldName != null) && "field".equals(localName)) {
						if (NtvNamespaces.namespaceV1_0.equals(uri)) {
							setField(fieldName, text);
							fieldName = null;
						}
					} else if (((parentName != null)
							&& parentName.equals(qName))
							|| ((parentName == null)
									&& "article".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))) {
						// Publishing the article here is what makes buildResult return it.
						article = (Article) objects.firstElement();
					}
				}
			}
		}
	}
	
	/**
	 * Before an article starts, each element is tested as an opener; a rejected article leaves
	 * inArticle false, so its children are ignored and the method keeps returning true. Inside an
	 * article, recognised children return true and any other element returns false.
	 */
	@Override
	protected boolean handleStart(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (!inArticle) {
			if (isArticleElement(uri, localName)) {
				Article ret = buildArticle(localName, attrs);

				if (ret != null) {
					if (qName != null)
						parentName = qName;

					objects.push(ret);

					inArticle = true;
					return true;
				} else {
					inArticle = false;
				}
			}
		} else {
			if (inBody) {
				// Every element nested in the body, nested fields included, goes to a new markup
				// child, so the only field end handled here is the body's own.
				setChild(new MarkupCaptureHandler(context, uri, localName, qName, attrs));
				return true;
			} else if ("field".equals(localName)
					&& NtvNamespaces.namespaceV1_0.equals(uri)) {
				fieldName = findNameAttr(attrs);
				// Opening the body also clears the buffer so text from an earlier body cannot leak
				// into this one.
				if ("body".equals(fieldName)) {
					inBody = true;
					bodyText.setLength(0);
				}
				return true;
			} else if (ImageHandler.isImageTag(localName)) {
				if (binaryHandler == null) {
					binaryHandler = new ImageHandler(context, uri, localName, qName, attrs);
				} else {
					binaryHandler.restart(uri, localName, qName, attrs);
				}

				setChild(binaryHandler);
				return true;
			} else if (TagHandler.isTagElement(uri, localName)) {
				if (tagHandler == null) {
					tagHandler = new TagHandler(context, uri, localName, qName, attrs);
				} else {
					tagHandler.restart(uri, localName, qName, attrs);
				}
				setChild(tagHandler);
				return true;
			} else if ("tag".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri)) {
				// Plain tag elements are read from their attributes alone, and those without a
				// usable name are dropped.
				Tag tag = readTag(attrs);

				if (tag != null)
					((Article) objects.firstElement()).addTag(tag);
				return true;
			} else if (("binary".equals(localName)) && (NtvNamespaces.namespaceV1_0.equals(uri))) {
				readBinary(attrs);
				return true;
			}
		}

		return !inArticle;
	}
	
	/**
	 * Lets the handler take the next article; buildResult returns null again until that one
	 * completes.
	 */
	@Override
	protected void clearState() {
		article = null;
		inArticle = false;
		bodyText.setLength(0);
	}
	
	/**
	 * Maps a content type to its Article class. AUDIO and VIDEO types get live variants when the
	 * element is "livestream", STREAM_VIDEO is always live, and types without a case here return
	 * null, which makes buildArticle reject the element.
	 */
	protected Article newArticle(String localName, ContentTypeEnum ct) {
		Article ret = null;
        switch (ct) {
        case TEXT:
          ret = new TextArticle();
          break;
        case IMAGE:
        case IMAGE_TEASER:
        case INFOBOX:
        case QUOTESBOX:
        case CHART:
        case WEBCONTENT:
        case EXTERNAL:
          ret = new ExternalContent(ct);
          break;
        case AUDIO:
            if ("livestream".equals(localName)) {
                ret = new AudioLiveArticle();
            } else {
                ret = new AudioArticle();
            }
            break;
        case VIDEO:
        case VIDEO_360:
        case SPECIAL_VIDEO:
            if ("livestream".equals(localName)) {
                ret = new VideoLiveArticle(ct);
            } else {
                ret = new VideoArticle(ct);
            }
            break;
        case STREAM_VIDEO:
            ret = new VideoLiveArticle();
            break;
        case IMAGE_360:
            ret = new BinaryContent(ct);
            break;
        case IMAGE_GALLERY:
            ret = new ImageGalleryArticle();
            break;
        case EMBEDDABLE:
            ret = new InlineEmbeddableContent();
            break;
        case VIDEO_EXTERNAL:
            ret = new VideoExternal();
            break;
        }
        return ret;
	}
	
	@Override
	public ContentItem buildResult() {
		return article;
	}

	/**
	 * Returns the value of the first "name" attribute in the v1.0 namespace, or null when there is
	 * none.
	 */
	protected String findNameAttr(Attributes attrs) {
		for (int i=0; i < attrs.getLength(); i++) {
			if ("name".equals(attrs.getLocalName(i))) {
				if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
					return attrs.getValue(attrs.getQName(i));
			}
		}
		
		return null;
	}
	
	/**
	 * Writes to the article at the bottom of the objects stack and ignores unknown field names.
	 * Caption and credits apply only to IMAGE and IMAGE_360 content whose image is already
	 * attached, so an image that arrives after these fields does not receive them.
	 */
	protected void setField(String fieldName, String text) {
		Article art = ((Article) objects.firstElement());
		
        if ("headline".equals(fieldName)) {
            art.setHeadline(text);
        } else if ("subheadline".equals(fieldName)) {
            art.setSubHeadline(text);
        } else if ("teaser".equals(fieldName)) {
            art.setTeaser(text);
        } else if ("spokencontent".equals(fieldName)) {
            art.setSpokenContent(text);
        } else if ("plainbody".equals(fieldName)) {
            art.setPlainBody(text);
        } else if ((art.getContentType() == ContentTypeEnum.IMAGE || art.getContentType() == ContentTypeEnum.IMAGE_360) && art.getImage() != null) {
          if ("caption".equals(fieldName)) {
        	  art.getImage().setCaption(text);
          } else if ("credits".equals(fieldName)) {
            art.getImage().setCredits(text);
          }
        }
	}
}
