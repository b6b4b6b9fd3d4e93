/*
 * Expects setBytes to move up one unit per factor of 1024: exactly one unit prints bare, as 1024
 * gives "1 KB", while other amounts print two decimals, as 1536 gives "1.50 KB".
 */
package com.dorsalia.inputgallary.gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MethodsClassTest {
    @Test
    public void setBytesPicksTheUnit() {
        MethodsClass methods = new MethodsClass();
        assertEquals("1023 Byte", methods.setBytes(1023));
        assertEquals("1 KB", methods.setBytes(1024));
        assertEquals("1.50 KB", methods.setBytes(1536));
        assertEquals("1 MB", methods.setBytes(1048576));
        assertEquals("2.50 MB", methods.setBytes(2621440));
        assertEquals("1 GB", methods.setBytes(1073741824L));
        assertEquals("3.00 GB", methods.setBytes(3221225472L));
    }
}
