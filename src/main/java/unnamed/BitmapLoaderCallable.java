/*
 * Defers one of two calls until call() runs: kind 0 hands data to Callables.d, and any other kind
 * casts data to byte[] for DataSourceBitmapLoader.c.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSourceBitmapLoader;
import com.google.common.util.concurrent.Callables;

import java.util.concurrent.Callable;

public final class BitmapLoaderCallable implements Callable {
	
	public final int kind;
	public final Object data;
	
	public BitmapLoaderCallable(Object data, int kind) {
		this.kind = kind;
		this.data = data;
	}
	
	public final Object call() {
		switch(kind) {
		case 0:
			return Callables.d(this.data);
		default:
			return DataSourceBitmapLoader.c((byte[])this.data);
		}
	}
}
