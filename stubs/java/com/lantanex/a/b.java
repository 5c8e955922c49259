// Stand-in for the LanRen ad aggregator SDK (com.lantanex): the image-loader hook LrAdConfig holds.
package com.lantanex.a;

public interface b {
}
