/*
 * Shows one advertisement as a list section. The constructor builds a simple container Section
 * with a visible header and the banner as its only item. The section counts as one row when a
 * banner is set and as none when it is null, and getItem returns null for any position.
 */
package de.eldelio.ntv.adapter.stock;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;

public class BannerListSection implements ListSection {
	private final Advertisement banner;
	private final Section section;

	public BannerListSection(final Advertisement banner) {
		this.banner = banner;
		section = new Section(Section.Type.SIMPLE_CONTAINER);
		section.showHeader();
		section.addSectionItem(banner);
	}

	@Override
	public int getItemCount() {
		return banner != null ? 1 : 0;
	}


	@Override
	public Section getSection() {
		return section;
	}

	@Override
	public StockInstrument getItem(int pPosition) {
		return null;
	}

	public Advertisement getBanner() {
		return banner;
	}
}
