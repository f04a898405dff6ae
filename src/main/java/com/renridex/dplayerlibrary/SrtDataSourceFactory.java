package com.renridex.dplayerlibrary;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A factory to create {@link SrtDataSource} instances.
 */
public final class SrtDataSourceFactory implements DataSource.Factory {


  public SrtDataSourceFactory() {
  }

  @Override
  public DataSource createDataSource() {
    return new SrtDataSource();
  }
}
