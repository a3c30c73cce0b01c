package com.ralvano.support;

import com.ralvano.runtime.service.data.RunData;

/** A source for run time data */
public interface RunDataSource
{/** @return the run time data for the source */
 /**
  * OutputViewDialog calls copyData on the result before masking it.
  */
 RunData getRunData();
}
