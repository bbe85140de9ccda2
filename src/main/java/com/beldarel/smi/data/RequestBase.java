package com.beldarel.smi.data;

/**
 * Base of the requests that RemoteSvcProxy sends; the request object itself is the JSON body.
 */
public class RequestBase {
}
