/*
 * Supplies random ad content: a phrase picked from a fixed list and an opaque RGB color. The
 * interstitial text and the banner's text and background come from here, so two ads for the same
 * tag can look different.
 */
package com.lormeren.gazeustestad.sdk

import android.graphics.Color

import kotlin.random.Random

object RandomThings {

    /**
     * Holds the phrases that getText picks from with equal chance, and it must stay non-empty
     * because an empty list would make the random range empty.
     */
    private val phrases = arrayListOf("Who let the dogs out?",
            "Building fun through simplicity",
            "Mussum Ipsum, cacilds vidis litro abertis",
            "Ele tá olhando pra gente. Sabe o que é isso daí? Trapézio descendente é o nome disso aí.",
            "I'm going to make him an offer he can't refuse.",
            "E.T. phone home.",
            "May the Force be with you.",
            "Bond. James Bond",
            "Show me the money!",
            "Houston, we have a problem.",
            "Yo, Adrian!",
            "Mama always said life was like a box of chocolates. You never know what you're gonna get.",
            "Say “hello” to my little friend!",
            "Elementary, my dear Watson.",
            "Hasta la vista, baby.",
            "My precious.",
            "I feel the need - the need for speed!",
            "Nobody puts Baby in a corner.",
            "I'm king of the world!",
            "Jack!",
            "Rose!",
            "Parceiro de mudança. Se não tem um, arranje!",
            "Birl!",
            "Bodybuilder não mede, bodybuilder se olha no espelho e vê se está bom",
            "É hora do show, o MUTANTE chegou!",
            "Aqui é BODYBUILDER!",
            "Me vejo obrigado a concordar com o palestrinha.",
            "O primeiro brasileiro que fez sucesso lá fora foi o Blanka",
            "Aqui tem informação!",
            "Documentário não é filme de jovem. Jovem é slackline, é Bruno de Luca",
            "Só magia top!",
            "Em Veneza, se você não tiver uma infiltração na sua casa, você não é respeitado",
            "Qual a única coisa que tem que ter no filme do Rambo? Rambo!",
            "É drone que faz isso aí",
            "Velozes e Furiosos é a melhor franquia do cinema mundial",
            "A justiça é muito injusta!",
            "Harry Potter sem Harry Potter é golpe.",
            "Cê foi inocente agora.",
            "Tira tchoron tira tchoron ou ah ou ha",
            "Na madrugada abandonada e não atende o celular.",
            "Que bonito, que alegria, que beleza!",
            "Coitado! coi coi coi coitado!")

    fun getText(): String {
        // The until bound of nextInt is exclusive, so the index runs from 0 to size - 1, and the
        // same phrase can come up twice in a row.
        return phrases[Random.nextInt(0, phrases.size)]
    }

    fun getColor(): Int {
        // Each channel is drawn on its own, and Color.rgb sets full alpha, so the color is always
        // opaque.
        return Color.rgb(Random.nextInt(0, 255), Random.nextInt(0, 255), Random.nextInt(0, 255))
    }
}
