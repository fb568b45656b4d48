/*
 * Stand-in for a class inside the push SDK, named by com.igexin.b.a.b.a.a.g.
 */
package com.igexin.b.a.b.a.a;

public class k {
}
