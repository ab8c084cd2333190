/*
 * Tree node with a back link to its parent; addChild builds the child with this node as parent,
 * stores it and returns it, so calls can chain downward.
 */
package com.bravevo.ecom.utils.datastructure

class TreeNode<T>(val data: T?, val parent: TreeNode<T>? = null) {
    val children = ArrayList<TreeNode<T>>()

    fun addChild(data: T?) = TreeNode(data, this).also { children.add(it) }
}
