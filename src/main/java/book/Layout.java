/*
 * Pairs each screen layout constant with its display name; all lists them in index order, so array
 * position equals index.
 */
package book;

class Layout {
	final static int TOP_BOTTOM = 0,
			RIGHT_LEFT = 1,
			LEFT_RIGHT = 2;
	final int index;
	final String name;
	static Layout[] all = {
			new Layout(TOP_BOTTOM, "Сверху вниз"),
			new Layout(RIGHT_LEFT, "Справа налево"),
			new Layout(LEFT_RIGHT, "Слева направо")
	};

	public Layout(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
