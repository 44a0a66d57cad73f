package de.eldelio.ntv.data.content;

public class FollowUsContainer {
}
