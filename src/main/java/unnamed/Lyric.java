package unnamed;

/**
 * One timed lyric line: its time as "mm:ss" and its text; both are null until set.
 */
public final class Lyric {
	private String time;
	private String text;

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getTime() {
		return this.time;
	}

	public final void setTime(String time) {
		this.time = time;
	}
}
