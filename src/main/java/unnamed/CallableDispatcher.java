/*
 * Holds one of two deferred calls. With fieldCount 0, target is passed as a Guava Supplier and
 * state as a Callable to Callables.c; any other value treats target as a DataSourceBitmapLoader
 * and state as a Uri for DataSourceBitmapLoader.a.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSourceBitmapLoader;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;

import java.util.concurrent.Callable;

public final class CallableDispatcher implements Callable {

	/**
	 * Used only as a branch selector: 0 or any other value.
	 */
	public final int fieldCount;
	public final Object target;
	public final Object state;
	
	public CallableDispatcher(int fieldCount, Object target, Object state) {
		this.fieldCount = fieldCount;
		this.target = target;
		this.state = state;
	}
	
	public final Object call() throws Exception {
		int fieldCount = this.fieldCount;
		Object target = this.target;
		Object state = this.state;
		switch(fieldCount) {
		case 0:
			return (Object)Callables.c((Supplier)target, (Callable)state);
		default:
			return DataSourceBitmapLoader.a((DataSourceBitmapLoader)target, (Uri)state);
		}
	}
}
