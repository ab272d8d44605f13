/*
 * Stand-in for the garraRen heat-map viewer library: the rows the detail
 * panel shows enlarged, as sample indexes (-1 for an empty row).
 */
package garraRen;

public class ZoomSampleList {

	private int[] orders = new int[0];

	public ZoomSampleList() {
	}

	public ZoomSampleList(int[] orders) {
		this.orders = orders != null ? orders : new int[0];
	}

	public int getLength() {
		return orders.length;
	}

	/** The sample shown in the row, or -1. */
	public int getOrder(int index) {
		return index >= 0 && index < orders.length ? orders[index] : -1;
	}
}
