/*
 * Callback that receives a single integer result from its caller.
 */
package vn.ixvania.OnetConnectAnimal;

interface ResultListener { public void onResult(int result); }
