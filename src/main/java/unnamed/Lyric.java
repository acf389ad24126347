package unnamed;

/**
 * A name/url pair; both are null until set.
 */
public final class Lyric {
	private String url;
	private String name;

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
