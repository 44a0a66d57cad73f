package de.eldelio.ntv.data.content;

import java.io.Serializable;

public abstract class AbstractContent implements SectionItem, Serializable {
}
