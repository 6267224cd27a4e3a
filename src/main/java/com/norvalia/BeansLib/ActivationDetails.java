package com.norvalia.BeansLib;

/**
 * One DTH activation option (box type, language or connection list entry).
 */
public class ActivationDetails {
}
