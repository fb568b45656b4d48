/*
 * Forwards three callbacks to the d instance given at construction. A k goes to d.access$800, an e
 * sends empty message 3 through owner.o, and an exception is logged before owner.b() is called.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class g implements com.igexin.b.a.b.a.a.a.c
{

    final d owner;

    g(d owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(k k)
    {
        d.access$800(owner, k);
    }

    @Override
    public void a(com.igexin.b.a.b.e e)
    {
        owner.o.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception e)
    {
        a.b(d.e_2 + "|w ex = " + e.toString());
        owner.b();
    }
}
