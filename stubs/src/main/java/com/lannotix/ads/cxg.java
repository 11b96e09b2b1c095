// Stand-in for the HTTP client's callback type (cxg), as ApiClient implements it.
package com.lannotix.ads;

import java.io.IOException;

public interface cxg {

    void aux(cxf call, cyc response);

    void aux(cxf call, IOException e);
}
