package com.quavivik.cshelf.data.model;

/**
 * CShelfRequestData返回结果
 */
public class CShelfRequestDataResult extends BaseRequestSingleData<CShelfRequestData> {
}
