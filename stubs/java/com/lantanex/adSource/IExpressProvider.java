// Stand-in for the LanRen ad aggregator SDK (com.lantanex): a loaded express ad (never handed out: no ad is found).
package com.lantanex.adSource;

public interface IExpressProvider {
    void destroy();
}
