package com.cloud.api.result;

import com.cloud.api.list.ListResult;

/**
 * The "data" of a list endpoint, as DriverApi declares it; unwrapped it is handed on as a ListResult.
 */
public class ListData<T> extends ListResult<T> {
}
