package com.zaldelor.aplussdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The given com.zaldelor.aplussdk.R must hold the ids that aapt writes into com.utils.core.R
 * (res/values/public.xml pins them). anim is left out: aapt cannot place it at 0x7f01.
 */
public class RIdsTest {
    @Test
    public void givenIdsMatchGeneratedOnes() throws Exception {
        for (Class<?> given : R.class.getDeclaredClasses()) {
            if (given.getSimpleName().equals("anim")) continue;
            Class<?> generated = Class.forName("com.utils.core.R$" + given.getSimpleName());
            for (Field f : given.getDeclaredFields()) {
                String name = given.getSimpleName() + "." + f.getName();
                Object want = f.get(null);
                Object got = generated.getField(f.getName()).get(null);
                if (want instanceof int[]) {
                    assertArrayEquals(name, (int[]) want, (int[]) got);
                } else {
                    assertEquals(name, want, got);
                }
            }
        }
    }
}
