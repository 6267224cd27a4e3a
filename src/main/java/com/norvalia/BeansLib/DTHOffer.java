package com.norvalia.BeansLib;

/**
 * One DTH activation offer.
 */
public class DTHOffer {
}
