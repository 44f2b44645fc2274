// Stand-in for MSA's IdSupplier, for running here.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
