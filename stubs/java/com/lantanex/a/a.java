// Stand-in for the LanRen ad aggregator SDK (com.lantanex): the custom-parameters hook LrAdConfig holds.
package com.lantanex.a;

public interface a {
}
