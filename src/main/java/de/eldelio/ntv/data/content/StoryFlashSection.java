package de.eldelio.ntv.data.content;

public class StoryFlashSection extends Section {
}
