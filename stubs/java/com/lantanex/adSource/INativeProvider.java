// Stand-in for the LanRen ad aggregator SDK (com.lantanex): a loaded native ad (never handed out: no ad is found).
package com.lantanex.adSource;

public interface INativeProvider {
}
