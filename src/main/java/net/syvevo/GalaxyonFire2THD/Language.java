/*
 * Ordinals matter: the tests expect German to reach the engine as country 1 and the english
 * fallback as 0.
 */
package net.syvevo.GalaxyonFire2THD;

/**
 * Languages of the loader's and the exit dialog's texts, picked by the device country.
 */
enum Language {

    english, german, frensh, spanish, italian, polish, russian;

}
